package rpg.basic.gameUtil;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * RMS存档的简单封装
 * 
 */
public class RMSRecord {
  
  
  /**
   * @return 返回总的存档个数
   */
  public int getRecordNum(){
    // Sums the record counts of the three slot stores; any failure while opening or counting gives
    // 0, even if earlier stores were already counted.
    try{
      RecordStore record;
      
      record = null;//初始化存档对象
      // Opening with create=true makes an empty store on first use, so a fresh install counts 0
      // instead of failing.
      record = RecordStore.openRecordStore("Detective",true);//打开存档
      int num1 = record.getNumRecords();
      record.closeRecordStore();//关闭存档
      record = null;//回收
      
      record = RecordStore.openRecordStore("Detective1",true);//打开存档
      int num2 = record.getNumRecords();
      record.closeRecordStore();//关闭存档
      record = null;//回收
      
      record = RecordStore.openRecordStore("Detective2",true);//打开存档
      int num3 = record.getNumRecords();
      record.closeRecordStore();//关闭存档
      record = null;//回收
      
      return num1+num2+num3;
    }catch(Exception ex){}
    
    return 0;
  }
  
  /**
   * @param num 存档索引号,0,1,2
   * @return 返回该存档中的记录个数
   */
  public int getRecordNum(int num){
    RecordStore record;
    String name = null;
    // Any slot other than 0, 1 or 2 leaves name null, the open fails and 0 is returned after the
    // stack trace.
    switch(num){
    case 0 : name = "Detective";
      break;
    case 1 : name = "Detective1";
      break;
    case 2 : name = "Detective2";
      break;
    }
    
    record = null;//初始化存档对象
    int num1 = 0;
    try {
      record = RecordStore.openRecordStore(name,true);//打开存档
      num1 = record.getNumRecords();
      record.closeRecordStore();//关闭存档
    } catch (Exception e) {
      e.printStackTrace();
    }
    record = null;//回收
    
    return num1;
  }
  
  /**
   * 存储一段数据
   * 
   * @param data 需要存储的数据
   * @return true once the record is written, false if the write failed (storage full, for one)
   */
  public final boolean saveData(byte []data, int num){
    RecordStore record = null;
    String name = null;
    // Slot index maps to one of three record stores; other values leave name null and the save
    // fails.
    switch(num){
    case 0 : name = "Detective";
      break;
    case 1 : name = "Detective1";
      break;
    case 2 : name = "Detective2";
      break;
    }
    
    try{
      record = null;//初始化存档对象
      record = RecordStore.openRecordStore(name,true);//打开存档
      RecordEnumeration rs = record.enumerateRecords(null, null, false);
      // Each store holds at most one record: the first existing record is overwritten, otherwise
      // one is added.
      if(rs.hasNextElement() == true){
        int id=rs.nextRecordId();
        record.setRecord(id, data, 0, data.length);
      }
      else{
        record.addRecord(data, 0, data.length);  
      }
      rs.destroy();
      record.closeRecordStore();//关闭存档
      record = null;//回收
      rs = null;
      return true;
    }catch(Exception ex){
      // A failed write must still close the store it opened.
      try{
        if(record != null) record.closeRecordStore();
      }catch(Exception e){}
    }
    return false;
  }
  
  
  /**
   * 导入存档
   */
  public byte[] loadData(int recordNumber){
    RecordStore record;
    String name = null;
    // Same slot-to-store mapping as saveData; an unknown slot or any error returns null.
    switch(recordNumber){
    case 0 : name = "Detective";
      break;
    case 1 : name = "Detective1";
      break;
    case 2 : name = "Detective2";
      break;
    }

    try{
      record = null;//初始化存档对象
      record = RecordStore.openRecordStore(name,true);//打开存档
      RecordEnumeration rs = record.enumerateRecords(null, null, false);
      byte[] data = null;
      // Only the first enumerated record is read, matching saveData which keeps one record per
      // store.
      if(rs.hasNextElement() == true){
        data = rs.nextRecord();
      }
      rs.destroy();
      record.closeRecordStore();//关闭存档
      record = null;//回收
      rs = null;

      return data;
    }catch(Exception ex){}
    
    return null;
  }
}
