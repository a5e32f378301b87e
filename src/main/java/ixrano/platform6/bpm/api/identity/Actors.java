package ixrano.platform6.bpm.api.identity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The participants (actors) configured for one activity or right: an id and the list of actors.
 */
public class Actors implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    private List<Actor> actorlist = new ArrayList<Actor>();

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public List<Actor> getActorlist()
    {
        return actorlist;
    }

    public void setActorlist(List<Actor> actorlist)
    {
        this.actorlist = actorlist;
    }
}
