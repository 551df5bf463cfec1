/*
 * Empty model class with no fields, constructors beyond the default, or methods.
 */
package com.example.newserverapirealization.models;

public class TrainingSessionListModel {
}
