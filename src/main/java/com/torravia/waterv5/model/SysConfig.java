/*
 * Serializable holder for a single nullable Boolean, tts_cash.
 */
package com.torravia.waterv5.model;

import java.io.Serializable;

public class SysConfig implements Serializable {
    public Boolean tts_cash;

}
