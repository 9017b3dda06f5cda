package com.cloud.tmc.kernel.model;

import java.io.Serializable;

/** Base of the mini-app kernel's data models. */
public class BaseModel implements Serializable {
}
