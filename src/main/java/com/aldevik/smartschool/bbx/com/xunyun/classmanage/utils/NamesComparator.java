/*
 * Orders members by the lowercased result of CharacterParser.getSelling on their names, compared
 * with String.compareTo.
 */
package com.aldevik.smartschool.bbx.com.xunyun.classmanage.utils;

import com.aldevik.smartschool.bbx.com.xunyun.classmanage.model.Member;

import java.util.Comparator;

/**
 * 按姓名的拼音排序成员
 */
public class NamesComparator implements Comparator<Member> {

    private CharacterParser characterParser;

    public NamesComparator(CharacterParser characterParser) {
        this.characterParser = characterParser;
    }

    @Override
    public int compare(Member m1, Member m2) {
        return selling(m1).compareTo(selling(m2));
    }

    /**
     * A null name maps to the empty string, so such members sort before every member whose key is
     * non-empty.
     */
    private String selling(Member member) {
        return member.getName() == null ? "" : characterParser.getSelling(member.getName()).toLowerCase();
    }
}
