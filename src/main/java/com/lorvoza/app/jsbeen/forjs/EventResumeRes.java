/*
 * Empty Serializable type used as the res of EventResume; it declares no state.
 */
package com.lorvoza.app.jsbeen.forjs;

import java.io.Serializable;

public class EventResumeRes implements Serializable {

}
