// Stand-in for the LeanCloud IM (realtime) SDK (not served by any Maven registry; the real SDK is
// not available). Only the type AVIMClient.setSignatureFactory takes: the stand-in client
// never asks for a signature.
package com.avos.avoscloud;

public interface SignatureFactory {
}
