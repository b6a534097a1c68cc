/*
 * Declares an empty options type that carries no fields or behavior.
 */
package com.json.serializers.pojos;

public class SerializerOptions {
}
