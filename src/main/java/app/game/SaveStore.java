/*
 * Keeps strings as records in an RMS record store, each written with DataOutputStream.writeUTF, so
 * each string must fit that format's 65535-byte limit.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveStore
{
  private static RecordStore store;

  private static byte[] encodeUtf(String s)
  {
    byte[] data = null;
    try {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      DataOutputStream dos = new DataOutputStream(bos);
      dos.writeUTF(s);
      data = bos.toByteArray();
      bos.close();
      dos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  private static String decodeUtf(byte[] data) {
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    DataInputStream dis = new DataInputStream(bis);
    String s = null;
    try {
      s = dis.readUTF();
      bis.close();
      dis.close();
    } catch (Exception e) {
      e.printStackTrace();
    }return s;
  }

  public static String loadRecord(int id)
  {
    try
    {
      // Opens the store and creates it if absent. An empty store or a failed open or read returns
      // the empty string, but a record that fails to decode returns null.
      store = RecordStore.openRecordStore("XXXX", true, 1, true);
      int num = store.getNumRecords();
      if (num == 0) {
        System.out.println("空");
        return "";
      }
      return decodeUtf(store.getRecord(id));
    } catch (Exception e) {
    } finally {
      try { store.closeRecordStore(); } catch (Exception localException1) { }
    }
    return "";
  }

  public static String saveRecord(int id, String mess)
  {
    try
    {
      store = RecordStore.openRecordStore("XXXX", true, 1, true);

      byte[] data = encodeUtf(mess);
      // Appends only when the store holds exactly id - 1 records; if no records were ever deleted,
      // the new record gets ID id. setRecord then writes id either way, so id 3 in a one-record
      // store throws and returns the failure text.
      if (store.getNumRecords() == id - 1)
      {
        System.out.println(store.addRecord(data, 0, data.length));
        System.out.println("新记录保存成功!");
      }

      store.setRecord(id, data, 0, data.length);
      System.out.println("替换记录" + id + "成功==" + mess);

      store.closeRecordStore();
      return "操作成功"; } catch (Exception e) {
    }
    System.out.println("储存错误");
    try
    {
      store.closeRecordStore();
    }
    catch (Exception localException1) {
    }
    return "不能保存新号码!";
  }
}
