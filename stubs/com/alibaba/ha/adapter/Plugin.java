// Stand-in for the Alibaba HA SDK's plugin names; only the remote log (TLog) plugin is used.
package com.alibaba.ha.adapter;

public enum Plugin {
    tlog
}
