package ixrano.platform6.bpm.api.model;

/**
 * A transition as returned to REST clients: its name and the name of its destination activity.
 */
public class TransitionVo
{
    private String name;

    private String destinationName;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDestinationName()
    {
        return destinationName;
    }

    public void setDestinationName(String destinationName)
    {
        this.destinationName = destinationName;
    }
}
