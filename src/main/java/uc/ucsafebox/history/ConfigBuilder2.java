package uc.ucsafebox.history;

import uc.b.a.b;
import uc.b.a.g;

public final class ConfigBuilder2 extends b {
 
 HistoryAttachment message; 

  ConfigBuilder2() {
    
  }

  static ConfigBuilder2 access$000() {
    ConfigBuilder2 builder = new ConfigBuilder2();
    builder.message = new HistoryAttachment();
    return builder;
  }

  @Override
  public final b a(g input) {
    while (true) {
      int tag = input.a();
      switch (tag) {
        case 0:
          return this;
        default:
          {
            if (!input.b(tag)) {
              return this;
            }
            break;
          }

        case 10:  
        { 
          setKey(input.d());
          break;
        }
        case 18:
        {     
          setValue(input.d());
          break;
        }
        case 26:
        {
          setTitle(input.d());
          break;
        }
        case 32: 
        {
        	setEnabled(input.c());
            break;
        }
        
        case 40: 
        {
        	setVisible(input.c());
            break;
        }
      }
    }
  }
  
  @Override
  public final HistoryAttachment b() {
    if (message != null && !message.isInitialized()) {
      throw new RuntimeException("builder has not initialized");
    }
    HistoryAttachment result = message;
    message = null;
    return result;
  }

  public final ConfigBuilder2 setKey(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$000(message);
    message.mimeType = v;
    return this;
  }
  
  public final ConfigBuilder2 setEnabled(boolean v) {
	  HistoryAttachment.access$800(message);
    message.encrypted = v;
    return this;
  }
  public final ConfigBuilder2 setValue(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$300(message);
    message.fileName = v;
    return this;
  }
  
  public final ConfigBuilder2 setVisible(boolean v) {
	  HistoryAttachment.access$900(message);
    message.thumbnail = v;
    return this;
  }
  
  public final String getKey() {
    return message.getMimeType();
  }
  public final ConfigBuilder2 setTitle(String v) {
    if (v == null) {
      throw new NullPointerException();
    }
    HistoryAttachment.access$600(message);
    message.localPath = v;
    return this;
  }
}
