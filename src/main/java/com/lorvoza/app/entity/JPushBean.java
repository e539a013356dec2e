/*
 * Adds nothing to MsgItem except implementing Serializable, so it can be passed as a serialized
 * object.
 */
package com.lorvoza.app.entity;

import java.io.Serializable;

public class JPushBean extends MsgItem implements Serializable{

}
