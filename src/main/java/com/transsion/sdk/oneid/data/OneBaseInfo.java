package com.transsion.sdk.oneid.data;

import java.io.Serializable;

/**
 * Base of the device information entities.
 */
public class OneBaseInfo implements Serializable {
}
