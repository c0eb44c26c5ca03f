/*
 * Gson target for one game of a game unit: the page URL and the rewarded ads that page can
 * request.
 */
package com.renrotor.sdk.dto;

import java.io.Serializable;
import java.util.List;

/** A game page of a "Game" unit and the ads it can play. */
public class GameDTO implements Serializable {
    private String url;
    private List<GameItemDTO> ads;

    public String getUrl() {
        return url;
    }

    public List<GameItemDTO> getAds() {
        return ads;
    }
}
