package com.melranex.melranex.model;

public class Dongtai {
}
