/*
 * An empty supertype that item entity classes extend.
 */
package com.lorvoza.app.entity;

public class BaseItem {

}
