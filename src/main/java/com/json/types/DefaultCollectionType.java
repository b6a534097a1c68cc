/*
 * Supplies a new HashMap or ArrayList on each call, so two calls never return the same container.
 */
package com.json.types;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultCollectionType implements  CollectionTypes {

    @Override
    public List getListType() {
        return new ArrayList<>();
    }

    @Override
    public Map getMapType() {
        return new HashMap<>();
    }


}
