/*
 * Gson target for one ad unit. It is Serializable, as are its SourceVO and GameDTO elements, so
 * the whole unit can be serialized.
 */
package com.renrotor.sdk.dto;

import java.io.Serializable;
import java.util.List;

/** One ad unit of the config: type ("Reward", "Game", ...), switch, log flag, its sources and games. */
public class AdItem implements Serializable {
    private String adUnitId;
    private String type;
    /**
     * Primitive booleans stay false when the JSON omits them, so a missing enable switches the
     * unit off.
     */
    private boolean enable;
    private boolean openLogs;
    private List<SourceVO> adSource;
    private List<GameDTO> games;

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getType() {
        return type;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isOpenLogs() {
        return openLogs;
    }

    public List<SourceVO> getAdSource() {
        return adSource;
    }

    public List<GameDTO> getGames() {
        return games;
    }
}
