// Part of the backend stand-in (stubs/server): the oral homework's data (issue 16). It has no endpoint of its
// own: the items of stubs/server/data/oral.json join the homework ("oralHomework", one item a type) and the
// trainings ("oralTraining", the phonetic study, which is submitted as a training item), so the study
// center's endpoints list, serve and score them as any other work.
package com.lanvifen.standin.routes;

import com.google.gson.JsonArray;
import com.lanvifen.standin.StandInServer;

public class OralRoutes implements StandInServer.Routes {
    @Override
    public void register(StandInServer server) {
        join(server, "homework", "oralHomework");
        join(server, "trainings", "oralTraining");
    }

    private static void join(StandInServer server, String works, String work) {
        if (!server.store.has(works)) {
            server.store.add(works, new JsonArray());
        }
        server.store.getAsJsonArray(works).add(server.store.get(work));
    }
}
