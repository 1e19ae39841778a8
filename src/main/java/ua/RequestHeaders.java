/*
 * Builds the ordered HTTP/2 header list for a gRPC request. The scheme, method, authority and path
 * pseudo headers come first, then user agent, content type and te, then the caller's metadata. Any
 * metadata key that starts with a colon is left out, so metadata cannot add pseudo headers.
 */
package ua;

import java.util.ArrayList;
import java.util.List;

import f5.Preconditions;

import sa.InternalMetadata;
import sa.Metadata;

import ta.GrpcUtil;
import ta.TransportFrameUtil;

import wa.Header;

import zc.ByteString;

public class RequestHeaders {

    public static final Header httpsScheme = new Header(Header.TARGET_SCHEME, "https");
    public static final Header httpScheme = new Header(Header.TARGET_SCHEME, "http");

    public static final Header postMethod = new Header(Header.TARGET_METHOD, "POST");
    public static final Header getMethod = new Header(Header.TARGET_METHOD, "GET");

    public static final Header grpcContentType = new Header(GrpcUtil.CONTENT_TYPE_KEY.d(), "application/grpc");

    public static final Header teTrailers = new Header("te", "trailers");

    public static List<Header> createRequestHeaders(
            Metadata metadata,
            String defaultPath,
            String authority,
            String userAgent,
            boolean get,
            boolean plaintext
    ) {
        Preconditions.checkNotNull(metadata, "headers");
        Preconditions.checkNotNull(defaultPath, "defaultPath");
        Preconditions.checkNotNull(authority, "authority");

        stripReservedHeaders(metadata);

        // The capacity is the metadata header count plus the seven fixed entries added below:
        // scheme, method, authority, path, user agent, content type and te.
        List<Header> result = new ArrayList<>(InternalMetadata.headerCount(metadata) + 7 );

        // plaintext selects http instead of https, and get selects GET instead of POST.
        if(plaintext) result.add(httpScheme);
        else result.add(httpsScheme);

        if(get) result.add(getMethod);
        else result.add(postMethod);

        result.add(new Header(Header.TARGET_AUTHORITY, authority));
        result.add(new Header(Header.TARGET_PATH, defaultPath));

        // Set user agent
        result.add(new Header(GrpcUtil.USER_AGENT_KEY.d(), userAgent));

        result.add(grpcContentType);
        result.add(teTrailers);

        // Write non-pseudo headers

        return appendNonPseudoHeaders(result, metadata);
    }

    public static List<Header> appendNonPseudoHeaders(List<Header> result, Metadata metadata) {

        byte[][] serializedHeaders = TransportFrameUtil.toHttp2Headers(metadata);

        // The serialized array alternates key and value, so index i holds a key and i + 1 its
        // value. For example, an array of length 4 yields two headers, from i = 0 and i = 2.
        for (int i = 0; i < serializedHeaders.length; i += 2) {
            ByteString key = ByteString.of(serializedHeaders[i]);
            // Skip empty keys and pseudo headers (keys starting with ':')

            if (key.size() == 0 || key.getByte(0) == ':') {
                continue;
            }

            ByteString value = ByteString.of(serializedHeaders[i + 1]);

            result.add(new Header(key, value));
        }

        return result;
    }

    public static void stripReservedHeaders(Metadata metadata) {

        metadata.e(GrpcUtil.CONTENT_TYPE_KEY);
        metadata.e(GrpcUtil.k);
        metadata.e(GrpcUtil.USER_AGENT_KEY);
    }
}
