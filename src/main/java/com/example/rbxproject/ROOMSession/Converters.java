/*
 * Converts a list of SessionCustomBeat to a Gson JSON string and back.
 */
package com.example.rbxproject.ROOMSession;

import android.util.Log;

import com.example.rbxproject.ROOMSessionCustomBeats.SessionCustomBeat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class Converters {


    public static String fromArrayList(List<SessionCustomBeat> list) {

        Gson gson = new Gson();
        // Stays null if serialization throws, so callers get null instead of an exception.
        String json = null;
        try {
            json = gson.toJson(list);
        } catch (Exception e) {
            Log.d("TAG", "fromArrayList: " + e);
        }
        return json;
    }


    public static List<SessionCustomBeat> fromString(String value) {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // SessionCustomBeat objects; a null input yields null.
        Type listType = new TypeToken<List<SessionCustomBeat>>() {
        }.getType();
        return new Gson().fromJson(value, listType);
    }


}
