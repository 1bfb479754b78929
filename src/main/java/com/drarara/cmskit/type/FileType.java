package com.drarara.cmskit.type;

/** Type of a stored file; its values are not known from the code that uses it (only valueOf/name). */
public enum FileType {
}
