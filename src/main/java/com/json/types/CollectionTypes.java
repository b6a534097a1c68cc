/*
 * Defines a factory contract that hands out a raw Map and List.
 */
package com.json.types;

import java.util.List;
import java.util.Map;

public interface CollectionTypes {
    Map getMapType();
    List getListType();
}
