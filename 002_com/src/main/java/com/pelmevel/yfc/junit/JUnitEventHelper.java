/*
 * Collects raised events per event id, but only for ids a test has asked to hear. All state is
 * static and shared across threads under the class lock, so listening lasts until the next
 * getAndResetEventMap clears it.
 */
package com.pelmevel.yfc.junit;

import com.pelmevel.yfc.dom.YFCDocument;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Records the events a test listens for: raiseEvent keeps the document and key data of each
 * raised event whose id is listened for, getAndResetEventMap hands them over and starts anew.
 */
public class JUnitEventHelper
{
   public static class EventStruct
   {
      public final YFCDocument eventDoc;
      public final Map<?, ?> keyData;

      public EventStruct(YFCDocument eventDoc, Map<?, ?> keyData)
      {
         this.eventDoc = eventDoc;
         this.keyData = keyData;
      }
   }

   public static final EventStruct NULL_STRUCT = new EventStruct(null, null);

   private static final Set<String> listened = new HashSet<String>();
   private static Map<String, List<EventStruct>> eventMap =
      new HashMap<String, List<EventStruct>>();

   public static synchronized void listenForEvent(String eventId)
   {
      listened.add(eventId);
   }

   public static synchronized void raiseEvent(String eventId, YFCDocument eventDoc,
      Map<?, ?> keyData)
   {
      // Events whose id is not listened for are dropped and never stored.
      if (!listened.contains(eventId))
      {
         return;
      }
      // The first event of an id creates its list; later ones, duplicates included, are appended
      // in the order raised.
      List<EventStruct> list = eventMap.get(eventId);
      if (list == null)
      {
         list = new ArrayList<EventStruct>();
         eventMap.put(eventId, list);
      }
      list.add(new EventStruct(eventDoc, keyData));
   }

   public static synchronized Map<String, List<EventStruct>> getAndResetEventMap()
   {
      // A new map is swapped in rather than the old one cleared, so later raises leave the
      // returned map alone; listened ids are cleared too, so listenForEvent must be called again.
      Map<String, List<EventStruct>> ret = eventMap;
      eventMap = new HashMap<String, List<EventStruct>>();
      listened.clear();
      return ret;
   }
}
