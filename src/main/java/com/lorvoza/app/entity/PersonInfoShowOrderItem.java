/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.lorvoza.app.entity;

public class PersonInfoShowOrderItem {
}
