package server;

/** Handles the requests of one path. */
interface Endpoint {
    Reply handle(Req request) throws Exception;
}
