/*
 * Declares an empty model type with no fields or methods.
 */
package com.dallanex.lottery.flow.model;

public class UpdateBusinessModel {
}
