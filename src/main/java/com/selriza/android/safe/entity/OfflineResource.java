/*
 * Serializable type with no fields, only an empty constructor.
 */
package com.selriza.android.safe.entity;

import java.io.Serializable;

public class OfflineResource implements Serializable {

	public OfflineResource() {
	}
}
