// Stand-in for the vivo store SDK (outside code): receives orders paid but not yet delivered.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orderResultInfos);
}
