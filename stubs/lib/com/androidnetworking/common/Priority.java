// Stand-in for com.androidnetworking.common.Priority: only the constant the app uses.
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
