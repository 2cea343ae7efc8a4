/*
 * Declares an empty model type that holds no fields or behavior.
 */
package cn.pelbetra.app.models;

public class Profile {}
