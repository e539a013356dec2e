/*
 * Declares an empty Serializable class, so its instances can pass through Java serialization.
 */
package com.lorvoza.app.entity;

import java.io.Serializable;

public class SplashItem implements Serializable {
}
