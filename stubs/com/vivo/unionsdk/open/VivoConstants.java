// Stand-in for the vivo store SDK (outside code): the pages that jumpTo opens.
package com.vivo.unionsdk.open;

public class VivoConstants {
    public enum JumpType {
        SECRETARY
    }
}
