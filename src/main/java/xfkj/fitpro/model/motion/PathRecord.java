/*
 * Sport record whose id, mode and start date are fixed at construction. Only the owning user can
 * be reassigned, and the track list starts empty until whoever loads it fills it.
 */
package xfkj.fitpro.model.motion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A sport record (mode = sport type) started at date; its points are stored apart and loaded
 * into posList on demand.
 */
public class PathRecord {
    private long id;
    private long userId;
    private int mode;
    private Date date;
    /**
     * Never null. getPosList returns this same list, so callers add loaded points to it directly
     * and see each other's changes.
     */
    private List<TrackPoint> posList = new ArrayList<>();

    public PathRecord(long id, long userId, int mode, Date date) {
        this.id = id;
        this.userId = userId;
        this.mode = mode;
        this.date = date;
    }

    public long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getMode() {
        return mode;
    }

    public Date getDate() {
        return date;
    }

    public List<TrackPoint> getPosList() {
        return posList;
    }
}
