/*
 * Checks that a school server entry survives the trip from the server's JSON through ParseText
 * into ServerConfigEntity fields and through ServerConfigDao into the local database. The JSON
 * keys map as wyh to id, servername to serverName, serveraddress to serverIp and unitcode to
 * serverCode. The stored rows are then counted and searched by keyword, and truncated JSON must
 * parse to null instead of throwing.
 */
package com.dorrevex.dc.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import com.dorrevex.dc.teacher.contacts.ServerConfigDao;
import com.dorrevex.dc.teacher.entity.ServerConfigEntity;
import com.dorrevex.dc.teacher.util.ParseText;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The school directory (job B2): a server entry parsed from the server's JSON, stored and searched. */
@RunWith(RobolectricTestRunner.class)
public class ServerDirectoryStorageTest {

  /**
   * ParseText.getInstance returns a general type, so the result is cast to the entity class asked
   * for.
   */
  private static ServerConfigEntity parse(String json) throws Exception {
    return (ServerConfigEntity) ParseText.getInstance(ServerConfigEntity.class, new JSONObject(json));
  }

  @Test
  public void serverEntryIsParsedStoredAndFoundByKeyword() throws Exception {
    ServerConfigEntity first = parse("{\"wyh\":\"s1\",\"servername\":\"第一中学\","
        + "\"serveraddress\":\"http://127.0.0.1:8080/\",\"unitcode\":\"U1\",\"lastchange\":\"2026-01-01\"}");
    assertEquals("s1", first.id);
    assertEquals("第一中学", first.serverName);
    assertEquals("http://127.0.0.1:8080/", first.serverIp);
    assertEquals("U1", first.serverCode);
    // The second entry has no unitcode or lastchange, so parsing must tolerate missing keys.
    ServerConfigEntity second = parse("{\"wyh\":\"s2\",\"servername\":\"实验小学\",\"serveraddress\":\"http://127.0.0.1:9090/\"}");

    ServerConfigDao dao = new ServerConfigDao(RuntimeEnvironment.getApplication());
    SQLiteDatabase db = dao.getWritableDatabase();
    // The table is emptied first, so the counts below include only the two rows inserted here.
    dao.deleteAll(db);
    dao.insert(db, first);
    dao.insert(db, second);
    // A null entity is inserted on purpose; the count of 2 below shows it adds no row.
    dao.insert(db, null);
    db.close();

    // The queries go through the dao's own methods after the writable handle is closed.
    assertEquals(2, dao.queryByAll().size());
    List<ServerConfigEntity> found = dao.queryByKeyword("小学");
    assertEquals(1, found.size());
    assertEquals("s2", found.get(0).id);
    assertEquals("http://127.0.0.1:9090/", found.get(0).serverIp);
    // "9090" appears only in the second entry's address, so keyword search covers the address as
    // well as the name.
    assertTrue(dao.queryByKeyword("9090").size() == 1);
    assertEquals(0, dao.queryByKeyword("大学").size());
  }

  @Test
  public void malformedJsonGivesNoEntity() {
    // The JSON is cut off inside an array, and getInstance must return null for it rather than
    // throw.
    assertNull(ParseText.getInstance(ServerConfigEntity.class, "{\"wyh\":[1,"));
  }
}
