package com.dorrevex.library.chat.message;

import com.avos.avoscloud.SignatureFactory;

/**
 * Signature factory handed to the chat client. The chat service in use asks for no signatures, so
 * it has nothing to sign.
 */
public class ChatSignatureFactory implements SignatureFactory {
}
