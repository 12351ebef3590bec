// Stand-in for the Tingyun (NBS) APM agent SDK (not served by any Maven registry; the real SDK is
// not available). An empty marker interface, as the project uses it.
package com.networkbench.agent.impl.api.v2;

public interface TraceFieldInterface {
}
