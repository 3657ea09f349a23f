package com.braviza.models;

import java.util.List;

/**
 * One page of a followers or following list.
 */
public class FollowModel {

    private List<UserInfo> user_list;
    private Page page;

    public List<UserInfo> getUser_list() {
        return user_list;
    }

    public Page getPage() {
        return page;
    }
}
