package com.drarara.cmskit.type;

/** State of a stored record; its values are not known from the code that uses it (only valueOf/name). */
public enum DataState {
}
