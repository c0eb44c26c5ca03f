// Stand-in for Taku/TopOn's ad SDK (com.anythink).
package com.anythink.core.api;

public class ATAdInfo {
}
