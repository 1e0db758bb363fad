package com.velvonex.sdk.entity;

import java.io.Serializable;

/**
 * Init data of the Midas pay channel; passed through to the channel module, which reads it.
 */
public class MidasInfo implements Serializable {

    private static final long serialVersionUID = 1466304357862287520L;
}
