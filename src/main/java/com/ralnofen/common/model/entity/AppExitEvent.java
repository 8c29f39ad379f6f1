package com.ralnofen.common.model.entity;

/**
 * Posted on the local bus when the user leaves the app from a root screen.
 */
public class AppExitEvent {
}
