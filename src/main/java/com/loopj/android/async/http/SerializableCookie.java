/*
 * Makes an HttpClient Cookie usable with Java serialization. Both cookie fields are transient, so
 * writeObject writes name, value, comment, domain, expiry, path, version and the secure flag by
 * hand. readObject reads them back in the same order into a new BasicClientCookie. After
 * deserialization the final cookie field is null, and getCookie returns the rebuilt copy.
 */
package com.loopj.android.async.http;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

    /**
     * Changing this value makes streams written earlier fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 6374381828722046732L;

    private transient final Cookie cookie;
    private transient BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * 从流中恢复Cookie
     */

    private void readObject(ObjectInputStream stream) throws IOException,
            ClassNotFoundException {
        // The read order must match writeObject field by field; a mismatch casts the wrong value
        // or misreads the primitive int and boolean.
        String name = (String) stream.readObject();
        String value = (String) stream.readObject();
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String) stream.readObject());
        clientCookie.setDomain((String) stream.readObject());
        clientCookie.setExpiryDate((Date) stream.readObject());
        clientCookie.setPath((String) stream.readObject());
        clientCookie.setVersion(stream.readInt());
        clientCookie.setSecure(stream.readBoolean());
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(cookie.getName());
        stream.writeObject(cookie.getValue());
        stream.writeObject(cookie.getComment());
        stream.writeObject(cookie.getDomain());
        stream.writeObject(cookie.getExpiryDate());
        stream.writeObject(cookie.getPath());
        stream.writeInt(cookie.getVersion());
        stream.writeBoolean(cookie.isSecure());
    }

    /**
     * 获取Cookie，反序列化后的优先
     */
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        // Prefers the rebuilt cookie, which is set only after deserialization.
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

}
