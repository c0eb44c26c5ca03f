/*
 * Has no getters, and no type or games fields, unlike AdItem.
 */
package com.renrotor.sdk.dto;

import java.io.Serializable;
import java.util.List;

/** A rewarded ad inside a game; copied into an AdItem by field name. */
public class GameItemDTO implements Serializable {
    private String adUnitId;
    private boolean enable;
    private boolean openLogs;
    private List<SourceVO> adSource;
}
