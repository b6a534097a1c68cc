/*
 * Declares a boolean check of a field name against a raw List.
 */
package com.json.validations.custom;

import java.util.List;

public interface SpecialValidator {
    boolean validate(String field, List jsonHeirarchy);
}
