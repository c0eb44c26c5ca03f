// Replacement for the BadgeView library (q.rorbin.badgeview.Badge), which is not served here.
package q.rorbin.badgeview;

import android.view.View;

/**
 * A number badge drawn over a target view.
 */
public interface Badge {
    /**
     * Distance of the badge from the target's top-end corner.
     */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge bindTarget(View targetView);

    void hide(boolean animate);
}
