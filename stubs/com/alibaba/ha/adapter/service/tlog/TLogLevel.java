// Stand-in for the Alibaba HA SDK's TLog log levels, lowest first.
package com.alibaba.ha.adapter.service.tlog;

public enum TLogLevel {
    DEBUG, INFO, WARN, ERROR
}
