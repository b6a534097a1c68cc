/*
 * Implements SpecialValidator with a validate that answers false for every field and hierarchy.
 */
package com.json.validations.custom;

import java.util.List;

public class PatternValidator implements SpecialValidator{
    public boolean validate(String field, List jsonHeirarchy) {
        return false;
    }
}
