package com.telvalix.xzmscreenshare.Bean;

/**
 * EventBus event posted whenever the history table changes.
 */
public class ChangeBean {
}
