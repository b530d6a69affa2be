/*
 * Stand-in for the platform's agents (who open accounts and answer for a
 * city): read from stubs/agents.txt (placeId phone[,phone...]).
 */
package com.cyderia.stubs;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Agents {

    private static Map<Integer, String> phones;

    private Agents() {
    }

    /** the place id of a place's agent: its city's, else its province's, else 0 (the head office) */
    public static synchronized int site(int place) {
        load();
        if (phones.containsKey(place & 0xFFFF00)) {
            return place & 0xFFFF00;
        }
        if (phones.containsKey(place & 0xFF0000)) {
            return place & 0xFF0000;
        }
        return 0;
    }

    /** the phones of a place's agent, joined with ","; "" when none */
    public static synchronized String phones(int place) {
        load();
        String p = phones.get(site(place));
        return p == null ? "" : p;
    }

    private static void load() {
        if (phones != null) {
            return;
        }
        phones = new LinkedHashMap<>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new FileInputStream(System.getProperty("stub.agents", "stubs/agents.txt")), "UTF-8"));
            for (String line; (line = in.readLine()) != null; ) {
                String[] w = line.trim().split("\\s+");
                if (w.length == 2 && !w[0].startsWith("#")) {
                    phones.put(Integer.decode(w[0]), w[1]);
                }
            }
            in.close();
        } catch (IOException e) {
            System.err.println("agents: " + e);
        }
    }
}
