// Part of the AndroidNetworking replacement: a request's priority (the replacement runs every
// download at once, so it only records it).
package com.androidnetworking.common;

public enum Priority {
    MEDIUM
}
