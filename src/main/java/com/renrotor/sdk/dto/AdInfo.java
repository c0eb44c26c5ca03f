/*
 * Gson target for the top level of the config: a status string and the list of ad units.
 */
package com.renrotor.sdk.dto;

import java.util.List;

/** The app's ad config: status ("0" = usable) and its ad units. */
public class AdInfo {
    private String status;
    private List<AdItem> adUnits;

    public String getStatus() {
        return status;
    }

    public List<AdItem> getAdUnits() {
        return adUnits;
    }
}
