/*
 * Marker interface that lets Request's type parameter accept either parsed JSON shape.
 */
package me.alvetix.meiteimayek.dictionary.api.json;

public interface JSON { }
