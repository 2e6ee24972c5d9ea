/*
 * Names the in-app broadcast actions; Start_Record is the only one.
 */
package com.belvitra.assistant.constant;

/**
 * 应用内广播的action，toString()即action
 */
public enum BroadcastAction {
	Start_Record
}
