package com.sylarix.cs.common.model.net;

/**
 * Lifecycle steps a view reports through its subject.
 */
public enum LifeCycleEvent {
}
