/*
 * Kinds of animation a position can be playing, tracked per position.
 */
package com.pellenia.floatoon.animator.util;

public enum AnimType {
	MOVING,
	STATIC,
	DRAG,
	FALL,
	INTERACTION,
}
